/*
 * Declares the Spring beans of the screen/content UI and wires them to each other. Optional
 * parameters let a bean defined elsewhere in the context replace the default builder factory,
 * locale context or UI setting provider. The UI accessor is created first without a screen, and
 * the screen service is injected into it once built, so UI locking acts on the screen. The scene
 * is built from the screen service's screen node and then handed to the accelerator and focus
 * services. The casts to the implementation classes mean these beans must be the implementations
 * created here, or a ClassCastException follows.
 */
package rs.rensania.xcelerate.app;

import java.util.Optional;

import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.stage.Screen;
import javafx.util.BuilderFactory;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import rs.rensania.xcelerate.app.commands.UICommandFactory;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.app.context.AcceleratorService;
import rs.rensania.xcelerate.app.context.FocusService;
import rs.rensania.xcelerate.app.context.ScreenService;
import rs.rensania.xcelerate.app.context.UiSettingService;
import rs.rensania.xcelerate.app.context.impl.AcceleratorServiceImpl;
import rs.rensania.xcelerate.app.context.impl.DefaultUiSettingProvider;
import rs.rensania.xcelerate.app.context.impl.FocusServiceImpl;
import rs.rensania.xcelerate.app.context.impl.LocaleContextImpl;
import rs.rensania.xcelerate.app.context.impl.ScreenServiceImpl;
import rs.rensania.xcelerate.app.context.impl.UiSettingServiceImpl;
import rs.rensania.xcelerate.app.factory.SubScreenFactory;
import rs.rensania.xcelerate.app.factory.XBuilderFactory;
import rs.rensania.xcelerate.app.factory.XButtonFactory;
import rs.rensania.xcelerate.core.fxml.LocaleContext;
import rs.rensania.xcelerate.core.task.UIAccessor;

/**
 * Configuration for application with Screen/Content UI
 *
 */
@Configuration
public class XApplicationConfig implements ApplicationContextAware {
	
	/**
	 * Resolves to null when the embedded property is not set; any non-empty value makes the scene
	 * fill the primary screen.
	 */
	@Value("${embedded:#{null}}")
	private String embedded;
	
	/**
	 * Kept from the context callback; uiCommandFactory reads it to reach the autowire-capable bean
	 * factory.
	 */
	private ApplicationContext applicationContext;
	
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
	
	/**
	 * The locale context of the screen commands, the buttons and the FXML views.
	 */
	@Bean
	LocaleContext localeContext() {
		return new LocaleContextImpl();
	}
	
	@Bean
	BuilderFactory builderFactory(Optional<BuilderFactory> builderFactory) {
		// Uses a BuilderFactory supplied elsewhere in the context when one exists, otherwise an
		// XBuilderFactory.
		return builderFactory.orElse(new XBuilderFactory());
	}
	
	@Bean
	XButtonFactory buttonFactory(Optional<LocaleContext> localeContext) {
		return new XButtonFactory(localeContext.orElse(new LocaleContextImpl()));
	}
	
	@Bean
	FocusService focusService() {
		return new FocusServiceImpl();
	}
	
	@Bean
	AcceleratorService acceleratorService() {
		return new AcceleratorServiceImpl();
	}
	
	@Bean
	UiSettingService uiSettingService(Optional<UiSettingService.UiSettingProvider> provider) {
		// Falls back to DefaultUiSettingProvider when the context has no UiSettingProvider bean.
		return new UiSettingServiceImpl(provider.orElse(new DefaultUiSettingProvider()));
	}
	
	@Bean
	SubScreenFactory subScreenFactory(XButtonFactory buttonFactory, UiSettingService uiSettingService) {
		return new SubScreenFactory(buttonFactory, uiSettingService);
	}
	
	@Bean
	ScreenService screenService(Optional<LocaleContext> localeContext, SubScreenFactory subScreenFactory, 
			AcceleratorService acceleratorService, FocusService focusService, UIAccessor uiAccessor) {
		// Closes the cycle between the UI accessor and the screen service; until this cast and
		// call, lockUI and unlockUI do nothing.
		ScreenService screenService = new ScreenServiceImpl(localeContext.orElse(new LocaleContextImpl()), 
				subScreenFactory, acceleratorService, focusService);
		((ScreenLockManager)uiAccessor).setScreenService(screenService);
		return screenService;
	}
	
	@Bean
	Scene scene(ScreenService screenService, AcceleratorService acceleratorService, FocusService focusService) {
		Scene scene;
		// Example: with embedded set to any text, a 1920 by 1080 primary screen gives a 1920 by
		// 1080 scene; when it is unset or empty, the scene is 1024 by 768.
		if (embedded != null && embedded.length() > 0) {
			Rectangle2D bounds = Screen.getPrimary().getBounds();
			scene = new Scene(((ScreenServiceImpl)screenService).getScreen(), bounds.getWidth(), bounds.getHeight());
		} else {
			scene = new Scene(((ScreenServiceImpl)screenService).getScreen(), 1024d, 768d);
		}
		((AcceleratorServiceImpl)acceleratorService).setScene(scene);
		((FocusServiceImpl)focusService).setScene(scene);
		scene.getStylesheets().add("/rs/rensania/xcelerate/app/x.css");
		return scene;
	}
	
	@Bean
	UICommandFactory uiCommandFactory() {
		// Gives the command factory the autowire-capable bean factory, which can fill @Autowired
		// fields, such as those in the command classes, on objects Spring did not create.
		return new UICommandFactory(applicationContext.getAutowireCapableBeanFactory());
	}
	
	@Bean
	UICommands uiCommands(UICommandFactory uiCommandFactory) {
		return new UICommands(uiCommandFactory);
	}
	
	@Bean
	UIAccessor uiAccessor() {
		return new ScreenLockManager();
	}
	
	/**
	 * UIAccessor that locks and unlocks the screen node of the screen service; calls made before
	 * setScreenService are ignored.
	 */
	private static class ScreenLockManager implements UIAccessor {

		private ScreenServiceImpl screenService;
		
		void setScreenService(ScreenService screenService) {
			this.screenService = (ScreenServiceImpl)screenService;
		}
		
		@Override
		public void lockUI() {
			if (screenService != null) {
				screenService.getScreen().lock();
			}
		}

		@Override
		public void unlockUI() {
			if (screenService != null) {
				screenService.getScreen().unlock();
			}
		}
		
	}
}
