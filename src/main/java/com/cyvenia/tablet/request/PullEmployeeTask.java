/*
 * Fetches the employees of one department, optionally filtered by name, from the top-level "data"
 * array.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.Employee;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullEmployeeTask extends ApiTask<List<Employee>> {
    public PullEmployeeTask(long departmentId, Optional<String> name) {
        super(ServerInfo.buildReqUrl("/api/employees"));
        // The department id is always sent.
        addArgument("departmentId", departmentId);
        // The name is added only when present and non-empty.
        if (!Checker.isEmpty(name)) {
            addArgument("name", name.get());
        }
    }


    @Override
    protected List<Employee> generateResult() {
        return (List<Employee>) GsonUtil.fromJson(getResultJson().get("data").getAsJsonArray(),
                new TypeToken<List<Employee>>() {}.getType());
    }
}
