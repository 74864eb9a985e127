/*
 * Five positions: the center and the four corners.
 */
package navigation

enum class Decoration {
	CENTER,
	TOP_RIGHT,
	TOP_LEFT,
	BOTTOM_RIGHT,
	BOTTOM_LEFT
}
