/*
 * Stand-in for the cocos2d-x engine's renderer. The native renderer is not here; nothing is drawn.
 */
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
}
