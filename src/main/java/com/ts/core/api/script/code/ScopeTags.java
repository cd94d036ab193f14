package com.ts.core.api.script.code;

/**
 * @Describe Scope tags
 */
public interface ScopeTags {

	// package
	int PCK = 0;

	// import(type)
	int IMPORT = 1;

	// class
	int CLASS = 2;

	// method
	int METHOD = 3;

	// block except for classes,methods
	int BLOCK = 4;

	// for loop
	int FORLOOP = 5;

	// while loop
	int WHILELOOP = 6;

	// do loop
	int DOLOOP = 7;
}
