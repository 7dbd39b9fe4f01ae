package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class LoyaltySettings {
    // basket: discounts, bonuses, promo codes, sales
    var isDiscounts = false
    var isBonuses = false
    var hideBonusesReceived = false
    var noDiscountForCategoriesIds: List<String> = emptyList()
    var noDiscountForProductIds: List<String> = emptyList()
    var noBonusesForCategoriesId: List<String> = emptyList()
    var noBonusesForProductsId: List<String> = emptyList()
    /** Keyed by Firebase; Gift.id is the code the user types. */
    var promoCodes: Map<String, Gift> = emptyMap()
    var salesSystem: List<Sale> = emptyList()
    var saleFirstOrder: Gift = Gift().apply { available = false }
    /** Bonuses credited once to a new user of the app; 0 means none. */
    var bonusForAppInstall = 0.0
    /** Whether the user's loyalty level is shown. */
    var loyaltyLevels = false
    // bonuslevel: the loyalty card screen
    /** Whether the loyalty card screen offers the list of bonus levels. */
    var bonusesLevelsEnable = false
    /** How the loyalty card is shown: 1 QR code, 2 Code 128 barcode. */
    var loyaltyType = 1
    /** The discount percent every client of the r_keeper Delivery back end gets. */
    var staticBonusPercent = 0.0

    // checkout: bonuses and discounts by order type
    var allowBonusesForPickup = false
    var allowBonusesForDelivery = false
    /** Paying with bonuses and the pickup or delivery discount exclude each other. */
    var bonusesOrPickupDiscount = false
    var deliveryPriceWithBonuses = false
    var pickupDiscount = 0.0
    var pickupDiscountID: String? = null
    var deliveryDiscount = 0.0
    var deliveryDiscountId: String? = null
    var discounts: List<CategoryDiscount> = emptyList()
    var giftForNewUser = false
}
