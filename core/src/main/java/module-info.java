/**
 * Declares an open module, so all its packages allow deep reflection at run time. It passes
 * JavaFX, Spring and SLF4J on to any module that requires it, and exports the core, FXML and task
 * packages.
 */
open module xcelerate.core{

	requires transitive javafx.controls;
	requires transitive javafx.fxml;
	requires transitive javafx.graphics;
	requires transitive spring.beans;
	requires transitive spring.boot;
	requires transitive spring.boot.autoconfigure;
	requires transitive spring.context;
	requires transitive spring.core;
	requires transitive org.slf4j;

	requires java.annotation;
	
	exports rs.rensania.xcelerate.core;
	exports rs.rensania.xcelerate.core.fxml;
	exports rs.rensania.xcelerate.core.fxml.annotation;
	exports rs.rensania.xcelerate.core.task;
	exports rs.rensania.xcelerate.core.task.annotation;
}
