/*
 * Fetches the department tree as a list of TreeData. The range filter is optional and the depth
 * argument is always sent. The result comes from the top-level "data" array.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.TreeData;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullDepartmentTask extends ApiTask<List<TreeData>> {
    /**
     * The accepted values for the range argument.
     */
    public static final String TREE_RANGE_ALL = "all";
    public static final String TREE_RANGE_MANAGE = "manage";
    public static final String TREE_RANGE_BELONG = "belong";
    public static final String TREE_RANGE_HYBRID = "hybrid";

    public PullDepartmentTask(Optional<String> range, Optional<Integer> depth) {
        super(ServerInfo.buildReqUrl("/api/departments"));
        // With no range given, the range argument is left out.
        if (!Checker.isEmpty(range))
            addArgument("range", range.get());

        // When no depth is given, -1 is sent.
        addArgument("depth", depth.orElse(-1));
    }

    @Override
    protected List<TreeData> generateResult() {
        return (List<TreeData>) GsonUtil.fromJson(getResultJson().get("data").getAsJsonArray(),
                new TypeToken<List<TreeData>>() {
                }.getType());
    }
}
