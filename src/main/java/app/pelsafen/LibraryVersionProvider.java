/*
 * Empty marker interface; LibraryVersionRegistrar produces a LibraryVersionList for it.
 */
package app.pelsafen;

public interface LibraryVersionProvider {
}
