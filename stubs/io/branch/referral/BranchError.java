// Stand-in for the Branch SDK's BranchError: the stand-in builds links locally, so link creation never fails.
package io.branch.referral;

public class BranchError {

    private BranchError() {
    }
}
