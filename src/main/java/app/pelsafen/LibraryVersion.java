/*
 * Immutable value pairing a library name with a version string. Both fields are required non-null,
 * and equality, hashing and text form are defined over the pair.
 */
package app.pelsafen;

import app.util.CommonUtils;

public final class LibraryVersion extends LibraryDependency {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        // Rejects null early with a message naming the field, so equals, hashCode and toString can
        // dereference both fields unchecked.
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        } else {
            this.libraryName = libraryName;
            if (version == null) {
                throw new NullPointerException("Null version");
            } else {
                this.version = version;
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Identity shortcut before comparing fields.
        if (obj == this) {
            return true;
        }
        if (obj instanceof LibraryDependency) {
            return libraryName.equals(((LibraryVersion) obj).libraryName) && version.equals(((LibraryVersion) obj).version);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Mixes both field hashes, so two objects equal by name and version always produce the
        // same hash.
        return ((libraryName.hashCode() ^ 1000003) * 1000003) ^ version.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LibraryVersion{libraryName=");
        sb.append(libraryName);
        sb.append(", version=");
        // For name "foo" and version "1.2", the builder holds "LibraryVersion{libraryName=foo,
        // version=" before the version and closing brace go to CommonUtils.appendTwo.
        return CommonUtils.appendTwo(sb, version, "}");
    }
}
