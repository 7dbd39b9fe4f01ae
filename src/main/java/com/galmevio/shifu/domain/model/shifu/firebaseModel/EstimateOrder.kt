package com.galmevio.shifu.domain.model.shifu.firebaseModel

class EstimateOrder
