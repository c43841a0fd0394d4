/*
 * Declares an empty public class with no fields, constants or methods.
 */
package com.prinono.conring.contant;

public class OS {
}
