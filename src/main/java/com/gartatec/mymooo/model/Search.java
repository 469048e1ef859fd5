package com.gartatec.mymooo.model;

/**
 * Reply of searchProduct; no field is read.
 */
public class Search {
}
