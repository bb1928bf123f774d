/*
 * Named error kinds for the Lemon package; no data attached.
 */
package com.lanlalix.qxw.Lemon;

public enum Error {
    FIRST_ELEMENT,
    JSONS_ED,
    STATE_EMPTY,
    SECOND_ELEMENT,
}
