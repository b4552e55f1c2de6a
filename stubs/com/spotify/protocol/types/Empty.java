// Stand-in for the Spotify App Remote SDK, which no registry serves: the result of a call that returns nothing.
package com.spotify.protocol.types;

public class Empty {
}
