package com.galmevio.shifu.data.entities

class Award
