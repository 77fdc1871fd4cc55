// Stand-in for the Baidu map SDK on this host.
package com.baidu.mapapi.map;

/** A place of the map's own that the user tapped; nothing here reads one. */
public class MapPoi {
}
