/*
 * On the client, appends a dark gray line to the tooltip of any stack the classifier accepts as
 * guard equipment. The line names the stack's weapon pose in gold, placing the pose's translated
 * key inside the tooltip.solsblockparry.weapon_type text.
 */
package net.pelnera.blockparry.client;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "solsblockparry", value = Dist.CLIENT)
public final class WeaponTypeTooltipHandler {
    private WeaponTypeTooltipHandler() {
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (!GuardWeaponPoseClassifier.isGuardEquipment(stack)) {
            return;
        }
        GuardWeaponPose pose =
                GuardWeaponPoseClassifier.classify(stack);
        // GENERIC has no label of its own here and is shown as SWORD; every other pose, including
        // RANGED, uses its own key.
        if (pose == GuardWeaponPose.GENERIC) {
            pose = GuardWeaponPose.SWORD;
        }
        event.getToolTip().add(Component.translatable(
                        "tooltip.solsblockparry.weapon_type",
                        Component.translatable(pose.translationKey())
                                .withStyle(ChatFormatting.GOLD))
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
