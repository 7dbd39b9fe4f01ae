/*
 * An empty class: it declares no properties or methods.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class PromotionIiko
