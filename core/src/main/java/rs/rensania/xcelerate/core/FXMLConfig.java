/*
 * Spring configuration that builds the task factory, the FXML loader factory and the FXML task
 * factory. Each one falls back to a default collaborator when the application defines no bean of
 * that type. The fxmlTaskFactory bean takes both the loader factory bean and the task factory
 * bean, so those two are created first. The context captured through ApplicationContextAware feeds
 * the default exception handler and the default controller factory.
 */
package rs.rensania.xcelerate.core;

import java.util.Optional;

import javafx.fxml.JavaFXBuilderFactory;
import javafx.util.BuilderFactory;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import rs.rensania.xcelerate.core.fxml.ControllerFactory;
import rs.rensania.xcelerate.core.fxml.DefaultControllerFactory;
import rs.rensania.xcelerate.core.fxml.DefaultLocaleContext;
import rs.rensania.xcelerate.core.fxml.FXMLLoaderFactory;
import rs.rensania.xcelerate.core.fxml.FXMLTaskFactory;
import rs.rensania.xcelerate.core.fxml.LocaleContext;
import rs.rensania.xcelerate.core.task.DefaultExceptionHandler;
import rs.rensania.xcelerate.core.task.DefaultUIAccessor;
import rs.rensania.xcelerate.core.task.ExceptionHandler;
import rs.rensania.xcelerate.core.task.TaskFactory;
import rs.rensania.xcelerate.core.task.UIAccessor;

@Configuration
public class FXMLConfig implements ApplicationContextAware {

	/**
	 * Spring sets this when the configuration bean is initialised, before its bean methods read
	 * it.
	 */
	private ApplicationContext applicationContext;
	
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = 	applicationContext;
	}

	@Bean
	TaskFactory taskFactory(Optional<ExceptionHandler> exceptionHandler, Optional<UIAccessor> uiLockManager) {
		// Each bean method builds its own default instances, so taskFactory and fxmlTaskFactory
		// never share one default handler or accessor object.
		return new TaskFactory(
				exceptionHandler.orElse(new DefaultExceptionHandler(applicationContext)),
				uiLockManager.orElse(new DefaultUIAccessor()));
	}

	@Bean
	FXMLLoaderFactory fxmlLoaderFactory(Optional<LocaleContext> localeContext, Optional<BuilderFactory> builderFactory,
			Optional<ControllerFactory> fxmlControllerFactory) {
		// The default controller factory autowires controllers through this context's bean factory
		// instead of registering them as beans.
		return new FXMLLoaderFactory(
				localeContext.orElse(new DefaultLocaleContext()),
				builderFactory.orElse(new JavaFXBuilderFactory()),
				fxmlControllerFactory.orElse(new DefaultControllerFactory(applicationContext.getAutowireCapableBeanFactory())));
	}

	@Bean
	FXMLTaskFactory fxmlTaskFactory(FXMLLoaderFactory fxmlLoaderFactory, Optional<ExceptionHandler> exceptionHandler,
			Optional<UIAccessor> uiLockManager, TaskFactory taskFactory) {
		return new FXMLTaskFactory(
				fxmlLoaderFactory,
				exceptionHandler.orElse(new DefaultExceptionHandler(applicationContext)),
				uiLockManager.orElse(new DefaultUIAccessor()),
				taskFactory);
	}
}
