/*
 * Passes an exception to Spring beans carrying the task ExceptionHandler annotation, by reflection
 * over each bean's declared methods. A method qualifies when it is accessible, takes exactly one
 * parameter and carries HandleException. Every qualifying method across all such beans is called,
 * not just the first.
 */
package rs.rensania.xcelerate.core.task;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.springframework.context.ApplicationContext;

import rs.rensania.xcelerate.core.task.annotation.HandleException;

public class DefaultExceptionHandler implements ExceptionHandler {

	private ApplicationContext applicationContext;
	
	public DefaultExceptionHandler(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}
	
	@Override
	public void handle(Throwable exception) {
		
    	Map<?, ?> beans = applicationContext.getBeansWithAnnotation(rs.rensania.xcelerate.core.task.annotation.ExceptionHandler.class);
        
    	boolean handlerInvoked = false;
    	
    	for (Map.Entry<?, ?> e : beans.entrySet()) {
        	
    		Object handler = e.getValue();
        	
        	Class<?> clazz = handler.getClass();
        	
        	Method[] methods = clazz.getDeclaredMethods();
        	
        	for (int i = 0; i < methods.length; i++) {
        		
        		Method method = methods[i];
        		
				// Methods the caller cannot access are skipped, because invoke would throw for
				// them.
				if(method.canAccess(handler)) {
        			
        			if(method.getParameterCount() == 1 && method.getAnnotation(HandleException.class) != null) {
        				
	        			Class<?> paramType = method.getParameters()[0]
	        					.getType();
	        			// A handler taking Exception accepts an IllegalStateException, but one
	        			// taking IOException does not.
	        			if(paramType.isAssignableFrom(exception.getClass())) {
	        				try {
								method.invoke(handler, exception);
								// A failed invocation leaves the flag unset, so the stack trace is
								// still printed below.
								handlerInvoked = true;
							} catch (IllegalAccessException | IllegalArgumentException
									| InvocationTargetException e1) {
								e1.printStackTrace();
							}
	        			}
        			}
        		}
			}
        }
    	
    	if(!handlerInvoked) {
    		exception.printStackTrace();
    	}
	}
}
