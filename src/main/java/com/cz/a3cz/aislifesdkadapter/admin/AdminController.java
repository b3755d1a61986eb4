/*
 * Exposes adapter and LIFE version information over HTTP and hands every lookup to AdminService.
 * Two endpoints take an institution ID and return the combined version set. One reads the ID from
 * a POST body and the other from the path. The third endpoint needs no institution and returns
 * only the adapter's own version.
 */
package com.cz.a3cz.aislifesdkadapter.admin;

import com.cz.a3cz.aislifesdkadapter.admin.exchange.ApplicationVersionResponse;
import com.cz.a3cz.aislifesdkadapter.admin.exchange.VersionRequest;
import com.cz.a3cz.aislifesdkadapter.admin.exchange.VersionResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class AdminController {

    @Autowired
    private AdminService adminService;

    @ResponseBody
    @PostMapping("/v1/version")
    public VersionResponse getVersionV1(@RequestBody VersionRequest versionRequest) {
        return adminService.getVersion(versionRequest.getInstitutionId());
    }

    @ResponseBody
    @GetMapping({"/v1/version/{institutionId}", "/v2/version/{institutionId}"})
    public VersionResponse getVersionV2(@PathVariable String institutionId) {
        return adminService.getVersion(institutionId);
    }

    @ResponseBody
    @GetMapping({"/v1/version/application", "/v2/version/application"})
    public ApplicationVersionResponse getApplicationVersion() {
        return adminService.getApplicationVersion();
    }

}
