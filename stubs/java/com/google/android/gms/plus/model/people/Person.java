/*
 * Stand-in for Google+'s Person: the signed-in account's profile.
 */
package com.google.android.gms.plus.model.people;

public interface Person {
}
