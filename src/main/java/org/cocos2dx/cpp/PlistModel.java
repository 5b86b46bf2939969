/*
 * Holds three static fields, two counts and an unlocked flag, shared by all code in the process.
 */
package org.cocos2dx.cpp;

public class PlistModel
{
	public static int total;
	public static int steps;
	public static boolean unlocked;
}
