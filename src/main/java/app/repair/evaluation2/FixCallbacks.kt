/*
 * FixResultListener is the view type of evaluation2's FixContract.Presenter, and it can serve
 * there because it extends BaseView. The two data callbacks carry a nullable response next to the
 * exception.
 */
package app.repair.evaluation2

import com.lanvalor.busineeslib.base.BaseView
import com.lanvalor.busineeslib.network.bean.fix.FixAddProblemListEntity
import com.lanvalor.busineeslib.network.bean.fix.FixListEntity
import net.exception.ApiException

/**
 * 报修列表的回调：评价、催一下、问题分类、列表分页；异常为 null 表示成功
 */
interface FixCallbacks {
    interface FixResultListener : BaseView {
        fun onEvaluationResult(ex: ApiException?)

        fun onRepairResult(ex: ApiException?)

        fun onProblemListResult(response: FixAddProblemListEntity.response?, ex: ApiException?)

        fun onFixListResult(response: FixListEntity.response?, ex: ApiException?)
    }
}
