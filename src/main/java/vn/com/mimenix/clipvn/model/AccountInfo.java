package vn.com.mimenix.clipvn.model;

import java.io.Serializable;

/**
 * The game account (role) of the host app: id, token and type, which billing sends as roleId,
 * roleName and ServerId.
 */
public class AccountInfo implements Serializable {
    /**
     * There are no setters. Values come only from Gson in SessionUtil, and keys missing from the
     * JSON stay "".
     */
    private String accountId = "";
    private String accountToken = "";
    private String accountType = "";

    public String getAccountId() {
        return accountId;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public String getAccountType() {
        return accountType;
    }
}
