/*
 * Empty class with no fields or methods.
 */
package com.tj.whb.bean;

public class BaseBean {
	
}
