package com.galmevio.shifu.domain.model.shifu.DriversApp

class Drivers
