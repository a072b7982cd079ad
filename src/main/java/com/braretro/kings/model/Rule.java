/*
 * Immutable holder of a rule's title and text; the constructor takes them in that order, and
 * getDescription returns the text.
 */
package com.braretro.kings.model;

public class Rule {
	private String title;
	private String rule;

	public Rule(String title, String rule) {
		this.title = title;
		this.rule = rule;
	}

	public String getTitle() {
		return this.title;
	}

	/**
	 * The name that lists of rules show; the same text as the title.
	 */
	public String getName() {
		return this.title;
	}

	public String getDescription() {
		return this.rule;
	}
}
