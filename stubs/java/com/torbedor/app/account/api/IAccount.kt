// Stand-in for the host's account service: the user name comes from the setting `drama.user`;
// empty means not logged in.
package com.torbedor.app.account.api

import com.torbedor.router.api.Router

interface IAccount {
    fun getName(): String
}

class HostAccount : IAccount {
    override fun getName(): String = System.getProperty("drama.user", "")
}

fun account(): IAccount = Router.getInstance().getProvider("/main/account/account/") as IAccount
