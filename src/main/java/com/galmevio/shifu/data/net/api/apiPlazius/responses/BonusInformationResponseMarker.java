/*
 * Declares an empty class with no fields or methods.
 */
package com.galmevio.shifu.data.net.api.apiPlazius.responses;

public class BonusInformationResponseMarker {
}
