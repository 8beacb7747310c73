/*
 * Empty class with no members, annotations or behaviour.
 */
package de.obvara.csc.application;

public class Application {}
