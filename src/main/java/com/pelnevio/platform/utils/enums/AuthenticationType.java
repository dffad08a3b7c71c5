package com.pelnevio.platform.utils.enums;

/**
 * How a user signs in. The id is the authentication type sent to the server and kept for the
 * automatic login after an app update, where 0 and 1 both mean a password login.
 */
public enum AuthenticationType {

    EW_APPS(1),
    O_AUTH_GMAIL(2),
    O_AUTH_FACEBOOK(3);

    private int id;

    AuthenticationType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Kind of e-mail link that opens the set-password flow; the id is the link's ctype parameter.
     */
    public enum EmailCommandType {

        InvitedEmployeeAccountSetup(1),
        PrimaryUserAccountSetup(2),
        ResetPassword(3);

        private int id;

        EmailCommandType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
