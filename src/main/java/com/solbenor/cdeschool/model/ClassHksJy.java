package com.solbenor.cdeschool.model;

/**
 * A kick-out record of a meeting room; only its presence is read.
 */
public class ClassHksJy {
}
