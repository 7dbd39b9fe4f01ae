/*
 * Declares an empty class with no members or behaviour in the constants package.
 */
package com.galmevio.shifu.view.utils.constants

class Labels
