/*
 * An interface with no members; implementing it needs no code.
 */
package com.galmevio.shifu.data.net.api.pandaAPI.interfaces

interface IFirebasePanda
