package com.example.b;

/** The feedback screen's cache holder; the screen keeps a field of it and calls nothing on it. */
public class CacheStore
{
}
