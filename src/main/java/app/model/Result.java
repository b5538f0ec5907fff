/*
 * Holds the status and message of an operation. A new Result reports SOME_THING_WENT_WRONG with an
 * empty message until a caller changes status.
 */
package app.model;

import com.velderen.general.ResultStatus;

public class Result
{
    public ResultStatus status;
    public String message;

    public Result()
    {
        this.status = ResultStatus.SOME_THING_WENT_WRONG;
        this.message = "";
    }

}
