/*
 * Abstract base with no members; LibraryVersion extends it with a name and a version.
 */
package app.pelsafen;

public abstract class LibraryDependency {
}
