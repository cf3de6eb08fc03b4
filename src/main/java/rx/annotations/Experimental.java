/*
 * Marker annotation with no members, applied to API elements.
 */
package rx.annotations;

public @interface Experimental {

}
