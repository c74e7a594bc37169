package com.obsatia.app.supporting;

import b.f.a.b_2;

/**
 * This class adds nothing to its superclass; it exists only as a separate class name.
 */
public class GenericFileProvider extends b_2 {
}
