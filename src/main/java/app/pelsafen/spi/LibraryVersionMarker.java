/*
 * Empty interface with no members; only its type can be used.
 */
package app.pelsafen.spi;

public interface LibraryVersionMarker {
}
