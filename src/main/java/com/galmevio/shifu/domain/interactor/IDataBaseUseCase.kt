/*
 * Declares an empty interface with no members, so it asks nothing of implementers.
 */
package com.galmevio.shifu.domain.interactor

interface IDataBaseUseCase
