package com.galmevio.shifu.view.fragment.base

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment()
