/**
 * Declares the point-of-sale module as open, so every package is reachable by reflection at
 * runtime; static requires are needed at compile time but optional when running.
 */
open module rs.rensania.pos {
    requires java.sql;
    requires xcelerate.app;
    requires javafx.graphics;
    requires org.apache.commons.lang3;
    requires static javafaker;
    requires static lombok;
    requires static modelmapper;
    requires com.google.gson;
    requires org.apache.httpcomponents.httpclient;
    requires org.apache.httpcomponents.httpcore;
    requires java.desktop;
    requires spring.context;
    requires java.persistence;
    requires spring.data.commons;
    requires spring.data.jpa;
    requires org.hibernate.orm.core;
    requires spring.tx;
    requires spring.aop;
    requires java.net.http;

}
