/*
 * Empty class with no fields or methods.
 */
package com.norvodex.preshithacmi.activity;

public class HelpAndAdvicesModel {
}
