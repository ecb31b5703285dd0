/*
 * Requires each implementing class to expose its identifier as a Long.
 */
package de.brivaren.audioguide.persistence;

public interface Model {

    public Long getId();

}
