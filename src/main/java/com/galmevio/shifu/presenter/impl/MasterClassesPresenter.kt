/*
 * Every dependency is pulled from Kodein when the presenter is created. bindView disables the
 * sign-up button, lists the classes from the first settings emission, and loads the account for a
 * user with a stored number. Choosing a class enables the button; sign-up builds an HTML-tagged
 * text and sends it through each configured channel.
 */
package com.galmevio.shifu.presenter.impl

import android.content.Context
import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.repository.base.IDataRepository
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.data.net.api.apiIThinkers.iThinkersInterface.IThinkersAPI
import com.galmevio.shifu.data.net.api.posterAPI.interfaceAPI.APIInterfacePoster
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.exceptions.PostReserveOrderException
import com.galmevio.shifu.presenter.base.IMasterClassesPresenter
import com.galmevio.shifu.presenter.contracts.MasterClassesContract
import com.galmevio.shifu.view.utils.constants.Constants
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Sign-up for one of the brand's master classes (AppSettings.masterClasses). The request is sent
 * as ReservationTablePresenter sends a reservation: to the brand's Telegram chat and/or its order
 * e-mail.
 */
class MasterClassesPresenter : IMasterClassesPresenter {

    private val context: Context = KodeinX.kodein.instance()
    private val settings: Flowable<Constants> = KodeinX.kodein.instance()
    private val preferencesManager: IPreferencesManager = KodeinX.kodein.instance()
    private val posterApi: APIInterfacePoster = KodeinX.kodein.instance()
    private val iThinkersApi: IThinkersAPI = KodeinX.kodein.instance()
    private val disposables = RxCompositeDisposable()
    /**
     * lateinit: any handler called before bindView throws UninitializedPropertyAccessException,
     * and unbindView never clears it.
     */
    private lateinit var contract: MasterClassesContract

    /**
     * Null until a class is picked; it then persists across sign-ups.
     */
    private var masterClass: String? = null

    override fun bindView(contract: MasterClassesContract) {
        this.contract = contract
        contract.disableSingInButton()

        // No scheduler is set here, so the list is shown on whichever thread emits the settings.
        disposables.add(settings.firstOrError().subscribe(
                { contract.showMasterClasses(it.masterClasses) },
                { AppLogger.e(it) }))

        // A guest has no account to show; the form still lists the master classes.
        if (preferencesManager.userNumber.isNotEmpty()) {
            // defer resolves the repository and reads userNumber at subscription, on the io
            // thread.
            disposables.add(Single.defer { KodeinX.kodein.instance<IDataRepository>().getUser(preferencesManager.userNumber) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ contract.showUser(it) }, { AppLogger.e(it) }))
        }
    }

    override fun unbindView() {
        // Cancels pending loads and sends; the contract stays set.
        disposables.dispose()
    }

    override fun onBtnCloseClick() {
        contract.close()
    }

    override fun onMasterClassSelected(masterClass: String) {
        this.masterClass = masterClass
        contract.enableSingInButton()
    }

    override fun onBtnSingUpClick() {
        val selected = masterClass
        if (selected == null) {
            contract.showSelectMasterClassMsg()
            return
        }

        contract.showProgress()
        // An empty comment leaves out the comment line; one made only of spaces is still sent.
        val comment = contract.getComment()
        // The if-expression is the last operand of the sum, so with a comment the text ends with
        // its line, and without one it ends after the phone line.
        val msg = "<b>${getString(R.string.fragment_master_classes_request)}</b>\n" +
                "<b>${getString(R.string.fragment_master_classes_master_class)}:</b> $selected\n" +
                "<b>${getString(R.string.fragment_master_classes_name)}:</b> ${preferencesManager.userName}\n" +
                "<b>${getString(R.string.fragment_master_classes_phone)}:</b> ${preferencesManager.userNumber}\n" +
                if (comment.isEmpty()) "" else "<b>${getString(R.string.fragment_master_classes_comment)}:</b> $comment\n"
        // ignoreElements waits only for completion or error, dropping each channel's response.
        disposables.add(createSignUpSend(msg).ignoreElements()
                // With no channel configured the error is logged, as for a reservation.
                .onErrorResumeNext { e ->
                    if (e !is PostReserveOrderException) return@onErrorResumeNext Completable.error(e)
                    AppLogger.e(e)
                    AppLogger.toCrashlytics(e)
                    Completable.complete()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    contract.hideProgress()
                    contract.showSuccessSingInMsg()
                }) {
                    contract.hideProgress()
                    contract.showErrorMsg()
                    AppLogger.e(it)
                })
    }

    private fun createSignUpSend(msg: String): Flowable<*> = settings.firstOrError().toFlowable().flatMap { result ->
        val list = ArrayList<Flowable<*>>()
        val id = result.telegramSettings?.id
        // Telegram is used only when enabled and a chat id exists.
        if (id != null && result.isSendTelegramMessage) {
            list.add(posterApi.sendOrderTelegram(msg, id).toFlowable())
        }
        // Mail needs both the flag and a non-empty address; the subject is the request title
        // string.
        if (result.isSendOrdersToMail && result.sendOrderEmail.isNotEmpty()) {
            list.add(iThinkersApi.sendEmail(getString(R.string.fragment_master_classes_request), msg, result.sendOrderEmail).toFlowable())
        }
        // mergeDelayError runs the sends together and reports an error only after all finish, so a
        // failed Telegram send still lets the e-mail go out, but the user then sees the error
        // message.
        if (list.isEmpty()) Flowable.error(PostReserveOrderException()) else Flowable.mergeDelayError(list)
    }

    private fun getString(resId: Int): String = context.getString(resId)
}
