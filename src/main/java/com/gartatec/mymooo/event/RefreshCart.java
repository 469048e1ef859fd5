/*
 * Empty class with no fields or methods; instances carry no data, only their type.
 */
package com.gartatec.mymooo.event;

public class RefreshCart {

}
