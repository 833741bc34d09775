/*
 * Implementations return a String label through the single method getLabel.
 */
package app.http.info;

public interface Labeled {
     String getLabel();
}
