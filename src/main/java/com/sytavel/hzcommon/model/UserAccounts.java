package com.sytavel.hzcommon.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved account list, newest first. UserAccountUtil stores it with Gson, so the list field is
 * what gets saved. An object Gson reads from JSON without "accounts" gets an empty list on first
 * use.
 */
public class UserAccounts {

    private List<UserAccount> accounts = new ArrayList<>();

    public int size() {
        return getAccounts().size();
    }

    /**
     * The live list, not a copy.
     */
    public List<UserAccount> getAccounts() {
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        return accounts;
    }

    public void addFirst(UserAccount account) {
        getAccounts().add(0, account);
    }

    /**
     * Matches by UserAccount.equals: the type and all four strings.
     */
    public boolean isContain(UserAccount account) {
        return getAccounts().contains(account);
    }

    /**
     * Removes every entry equal to account.
     */
    public void remove(UserAccount account) {
        List<UserAccount> list = getAccounts();
        while (list.remove(account)) {
            // keep going until no equal entry is left
        }
    }
}
