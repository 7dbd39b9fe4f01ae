/*
 * An empty class with no constructor parameters, properties or methods.
 */
package com.galmevio.shifu.data.net.api.iikoAPI.iikoInterface.impl

class APIIikoObservers
