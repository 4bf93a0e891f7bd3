/*
 * An empty class that declares no fields, methods or constructors.
 */
package com.tj.whb.even;

public class BaseEven {
}
