/**
 * 
 * XCelerate UI Base module
 *
 */
@SuppressWarnings({
		"requires-transitive-automatic", "requires-automatic", "requires-transitive-module", "module" 
	})
open module xcelerate.app {
	// Transitive requires let any module that reads this one also read the core, ControlsFX,
	// desktop and annotation modules without declaring them, while JavaFX graphics and Spring
	// beans stay internal.
	requires transitive xcelerate.core;
	requires transitive org.controlsfx.controls;
	requires transitive java.desktop;
	requires transitive java.annotation;
	requires javafx.graphics;
	requires spring.beans;
	
	// All eight packages are exported, and the module is also open, so their classes can be
	// reached by reflection.
	exports rs.rensania.xcelerate.app;
	exports rs.rensania.xcelerate.app.action;
	exports rs.rensania.xcelerate.app.commands;
	exports rs.rensania.xcelerate.app.context;
	exports rs.rensania.xcelerate.app.control;
	exports rs.rensania.xcelerate.app.factory;
	exports rs.rensania.xcelerate.app.factory.builder;
	exports rs.rensania.xcelerate.app.util;
}
