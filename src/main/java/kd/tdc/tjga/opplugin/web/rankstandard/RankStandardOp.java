/*
 * Prepares a rank standard for validation. It registers the rank standard validator and makes sure
 * both entry collections are loaded with their grade, level, capability item, weight, review form,
 * scoring and group fields.
 */
package kd.tdc.tjga.opplugin.web.rankstandard;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.opplugin.validator.rankstand.RankStandardValidator;

public final class RankStandardOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        // Added after the parent's validators, so those run as well.
        args.addValidator(new RankStandardValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        // Each nested id and name is listed by its full path under its entry, for example
        // rankstdrentry.jobgradev.name, so that property is loaded together with its entry row.
        fieldKeys.addAll(Lists.newArrayList("rankstdablentry", "rankstdablentry.jobgrade.id", "rankstdablentry.jobgrade.name",
                "rankstdablentry.joblevel.id", "rankstdablentry.joblevel.name", "rankstdablentry.capitemv.id", "rankstdablentry.weight",
                "rankstdrentry", "rankstdrentry.reviewformv.id", "rankstdrentry.reviewformv.name", "rankstdrentry.reviewformv.isscore",
                "rankstdrentry.jobgradev.id", "rankstdrentry.jobgradev.name", "rankstdrentry.joblevelv.id", "rankstdrentry.joblevelv.name",
                "rankstdrentry.issumscore", "rankstdrentry.isweighton", "rankstdablentry.rootgroup.id", "rankstdablentry.rootgroup.name",
                "rankstdablentry.realevaldim"));
        // Sets the extended list as the operation's field keys.
        e.setFieldKeys(fieldKeys);
    }

}
