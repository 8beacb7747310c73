package de.obvara.tools.el.model;

/**
 * A node of a parsed expression tree.
 */
public abstract class Expression {
}
