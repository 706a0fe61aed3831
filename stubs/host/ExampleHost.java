// The example host (not part of the mod, not part of the game): it does the game's part on the
// stand-ins. It loads the mod as NeoForge does, shows the title screen, runs an integrated server
// and takes typed lines (see README.md), printing what the mod shows or does through host.Out.
package host;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ExampleHost {
    private static final String USAGE = "lines: /<command> | console /<command> | play | leave | join <name> | op <level>"
            + " | tp <name> <x> <y> <z> | give <item> | time <ticks> | weather clear|rain|thunder | place|use|break <x> <y> <z>"
            + " | tick [n] | sleep <ms> | render | screen | click <x> <y> | press <label> | type <text> | key <code>"
            + " | mouse <x> <y> | scroll <amount> | esc | inventory | restart | quit";

    public final Minecraft mc = Minecraft.getInstance();
    private final Path runDir;
    public IEventBus modBus;
    public MinecraftServer server;
    public ServerPlayer player;
    private int permissionLevel = 4;
    private final Map<ModConfig, String> configsOnDisk = new HashMap<>();

    public ExampleHost(Path runDir) { this.runDir = runDir; }

    public static void main(String[] args) throws Exception {
        ExampleHost host = new ExampleHost(Path.of(args.length > 0 ? args[0] : "run"));
        host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                host.run(line.trim());
                host.clientTick();
                host.server.overworld().particlesSent.forEach((type, n) -> Out.print("particles", n + " " + type));
                host.server.overworld().particlesSent.clear();
            } catch (Exception e) {
                Out.print("error", e.toString());
            }
        }
        System.exit(0);
    }

    /** Loads the mod as NeoForge does, starts the integrated server and shows the title screen. */
    public void start() throws Exception {
        FMLPaths.CONFIGDIR.set(runDir.resolve("config"));
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        FMLEnvironment.dist = Dist.CLIENT;
        modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer("javalert", modBus);
        findModClass("javalert").getConstructor(ModContainer.class).newInstance(container);
        // Only these three registries get a RegisterEvent here; NeoForge posts one for each
        // registry.
        for (var key : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE)) {
            modBus.post(new RegisterEvent(key));
        }
        for (ModConfig config : container.getConfigs()) {
            loadConfig(config);
            modBus.post(new ModConfigEvent.Loading(config));
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        var tab = modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS));
        tab.getParentEntries().forEach(stack -> Out.print("creative tab", stack.getHoverName().getString()));
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        startServer();
        mc.setScreen(new TitleScreen());
        clientTick();
    }

    /** Reads the config's file and keeps what it read, so a later edit on disk is noticed. */
    private void loadConfig(ModConfig config) throws Exception {
        Path path = FMLPaths.CONFIGDIR.get().resolve(config.getFileName());
        ((ModConfigSpec) config.getSpec()).load(path);
        configsOnDisk.put(config, Files.readString(path));
    }

    /** As NeoForge watches its config files: one changed on disk is read again and Reloading is posted. */
    private void reloadChangedConfigs() throws Exception {
        for (ModConfig config : List.copyOf(configsOnDisk.keySet())) {
            Path path = FMLPaths.CONFIGDIR.get().resolve(config.getFileName());
            if (Files.exists(path) && !Files.readString(path).equals(configsOnDisk.get(config))) {
                loadConfig(config);
                modBus.post(new ModConfigEvent.Reloading(config));
            }
        }
    }

    private static Class<?> findModClass(String modId) throws Exception {
        ClassLoader loader = ExampleHost.class.getClassLoader();
        for (var url : java.util.Collections.list(loader.getResources(""))) {
            Path root = Path.of(url.toURI());
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.').replaceAll("\\.class$", "");
                    if (name.startsWith("net.") || name.startsWith("com.") || name.startsWith("host.") || name.contains("$")) continue;
                    Mod mod = Class.forName(name, false, loader).getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId)) return Class.forName(name, true, loader);
                }
            }
        }
        throw new ClassNotFoundException("No @Mod(\"" + modId + "\") class on the class path");
    }

    private void startServer() {
        server = new MinecraftServer(runDir.resolve("world"), true);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
    }

    /** Stops the server and starts it again on the same world; block entities are saved and loaded. */
    public void restart() {
        boolean wasPlaying = player != null;
        leave();
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        List<Object[]> saved = new ArrayList<>();
        server.overworld().blockEntities().values().forEach(be -> saved.add(new Object[]{be.getType(), be.getBlockPos(), be.getBlockState(), be.saveWithoutMetadata(null)}));
        startServer();
        for (Object[] s : saved) {
            BlockEntity be = ((BlockEntityType<?>) s[0]).create((BlockPos) s[1], (BlockState) s[2]);
            be.loadWithComponents((CompoundTag) s[3], null);
            server.overworld().setBlockEntity(be);
        }
        Out.print("server", "restarted, " + saved.size() + " block entities loaded");
        if (wasPlaying) play();
    }

    /** Joins the singleplayer world as the local player "Dev". */
    public void play() {
        if (player != null) return;
        player = join("Dev");
        server.setSingleplayerProfile(player.getGameProfile());
        ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD);
        // As chunk data does, each client copy loads its block entity's update tag.
        server.overworld().blockEntities().values().forEach(be -> {
            BlockEntity copy = be.getType().create(be.getBlockPos(), be.getBlockState());
            clientLevel.setBlockEntity(copy);
            copy.loadWithComponents(be.getUpdateTag(null), null);
        });
        LocalPlayer local = new LocalPlayer(clientLevel, player.getGameProfile());
        local.setPermissionLevel(permissionLevel);
        local.moveTo(player.getX(), player.getY(), player.getZ());
        mc.level = clientLevel;
        mc.player = local;
        mc.setConnection(new ClientPacketListener(player));
        mc.setScreen(null);
    }

    public ServerPlayer join(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerLevel level = server.overworld();
        ServerPlayer joined = new ServerPlayer(server, level, profile);
        joined.setPermissionLevel(name.equals("Dev") ? permissionLevel : 0);
        joined.moveTo(0.5, 64, 0.5);
        server.getPlayerList().getPlayers().add(joined);
        level.players().add(joined);
        Out.print("server", name + " joined the game");
        return joined;
    }

    public void leave() {
        if (player == null) return;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        server.getPlayerList().getPlayers().remove(player);
        server.overworld().players().remove(player);
        player = null;
        mc.level = null;
        mc.player = null;
        mc.setConnection(null);
        mc.setScreen(null);
    }

    public void clientTick() {
        // Only Post is posted; the game also posts ClientTickEvent.Pre before each client tick.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        if (mc.screen != null) mc.screen.tick();
    }

    public void tick() {
        server.overworld().tick(() -> true);
        if (mc.level != null) mc.level.tick();
        clientTick();
    }

    public void run(String line) throws Exception {
        reloadChangedConfigs();
        // As time passes between inputs in the game: background work ends, and the server runs
        // what it handed back.
        ((ForkJoinPool) Util.backgroundExecutor()).awaitQuiescence(30, TimeUnit.SECONDS);
        server.runAllTasks();
        String[] w = line.split("\\s+");
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        if (line.startsWith("/")) {
            if (player == null) {
                Out.print("host", "play first: commands are typed by the player in the world");
            } else {
                server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            }
            return;
        }
        switch (line.isEmpty() || line.startsWith("#") ? "" : w[0]) {
            case "" -> {}
            case "console" -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), rest);
            case "play" -> play();
            case "leave" -> leave();
            case "join" -> join(w[1]);
            case "op" -> {
                permissionLevel = Integer.parseInt(w[1]);
                if (player != null) {
                    player.setPermissionLevel(permissionLevel);
                    mc.player.setPermissionLevel(permissionLevel);
                }
            }
            case "tp" -> {
                ServerPlayer target = server.getPlayerList().getPlayerByName(w[1]);
                double x = Double.parseDouble(w[2]), y = Double.parseDouble(w[3]), z = Double.parseDouble(w[4]);
                target.moveTo(x, y, z);
                if (target == player) mc.player.moveTo(x, y, z);
            }
            case "give" -> {
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(w[1]));
                player.addItem(new ItemStack(item));
                mc.player.getInventory().add(new ItemStack(item));
            }
            case "time" -> server.overworld().setDayTime(Long.parseLong(w[1]));
            case "weather" -> server.overworld().setWeatherParameters(0, 6000, !w[1].equals("clear"), w[1].equals("thunder"));
            case "place", "use", "break" -> block(w[0], new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])));
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) tick();
            }
            case "sleep" -> Thread.sleep(Long.parseLong(w[1]));
            case "render" -> render();
            case "screen" -> screen();
            case "click" -> click(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
            case "press" -> press(rest);
            case "type" -> rest.chars().forEach(c -> mc.screen.charTyped((char) c, 0));
            case "key" -> {
                int key = Integer.parseInt(w[1]);
                NeoForge.EVENT_BUS.post(new InputEvent.Key(key, 0, 1, 0));
                if (mc.screen != null) mc.screen.keyPressed(key, 0, 0);
            }
            case "mouse" -> moveMouse(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
            case "scroll" -> mc.screen.mouseScrolled(mouseX(), mouseY(), 0, Double.parseDouble(w[1]));
            case "esc" -> mc.screen.keyPressed(256, 0, 0);
            case "inventory" -> mc.setScreen(new InventoryScreen(mc.player));
            case "restart" -> restart();
            default -> System.out.println(USAGE);
        }
    }

    /** Place, use or break the block at pos on the server and on the client, as the game does. */
    public void block(String action, BlockPos pos) {
        ServerLevel level = server.overworld();
        switch (action) {
            case "place" -> {
                // Always places javalert:alert_trigger, whatever the player holds; in the game the
                // held block item is the one placed.
                BlockItem item = (BlockItem) BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("javalert", "alert_trigger"));
                BlockState state = item.getBlock().defaultBlockState();
                for (Level side : List.<Level>of(level, mc.level)) {
                    side.setBlock(pos, state, 3);
                    item.getBlock().setPlacedBy(side, pos, state, side == level ? player : mc.player, new ItemStack(item));
                }
            }
            case "use" -> {
                BlockHitResult hit = new BlockHitResult(pos);
                // Goes straight to useWithoutItem, client first and then server, without the
                // held-item use that the game tries before it.
                mc.level.getBlockState(pos).useWithoutItem(mc.level, mc.player, hit);
                level.getBlockState(pos).useWithoutItem(level, player, hit);
            }
            default -> {
                // Removes the block on both sides directly, with no drops and none of the
                // player-destroy calls the game makes when a player breaks a block.
                level.removeBlock(pos, false);
                mc.level.removeBlock(pos, false);
            }
        }
    }

    /** Renders one frame of the world: the level stage event, then each block entity's renderer. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void render() {
        var buffers = mc.renderBuffers().bufferSource();
        buffers.drawn.clear();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack()));
        for (BlockEntity be : mc.level.blockEntities().values()) {
            BlockEntityRenderer renderer = BlockEntityRenderers.create((BlockEntityType) be.getType());
            if (renderer != null) renderer.render(be, 0F, new PoseStack(), buffers, 0xF000F0, 0);
        }
        Out.print("render", buffers.drawn.size() + " line vertices drawn");
    }

    private double mouseX() { return mc.mouseHandler.xpos() / mc.getWindow().getGuiScale(); }

    private double mouseY() { return mc.mouseHandler.ypos() / mc.getWindow().getGuiScale(); }

    /** Renders the current screen once and prints the text it drew and its widgets. */
    public void screen() {
        if (mc.screen == null) {
            Out.print("screen", "none (in game)");
            return;
        }
        GuiGraphics graphics = new GuiGraphics();
        mc.screen.render(graphics, (int) mouseX(), (int) mouseY(), 0F);
        Out.print("showing", mc.screen.getClass().getSimpleName() + " \"" + mc.screen.getTitle().getString() + "\"");
        graphics.text.stream().filter(s -> !s.isBlank()).forEach(s -> Out.print("text", s));
        for (var child : mc.screen.children()) {
            if (child instanceof AbstractWidget widget && widget.visible) {
                String value = widget instanceof EditBox box ? " = \"" + box.getValue() + "\""
                        : widget instanceof CycleButton<?> cycle ? " = " + cycle.getValue() : "";
                Class<?> kind = widget.getClass().isAnonymousClass() ? widget.getClass().getSuperclass() : widget.getClass();
                Out.print("widget", kind.getSimpleName() + " \"" + widget.getMessage().getString() + "\"" + value
                        + (widget.active ? "" : " (inactive)") + " at " + (widget.getX() + widget.getWidth() / 2) + " " + (widget.getY() + widget.getHeight() / 2));
            }
        }
    }

    /** Moves the pointer to x y in GUI coordinates. */
    private void moveMouse(double x, double y) {
        mc.mouseHandler.moveTo(x * mc.getWindow().getGuiScale(), y * mc.getWindow().getGuiScale());
    }

    /** Moves the pointer to x y, as a click in the game happens where the pointer is, then clicks. */
    public void click(double x, double y) {
        moveMouse(x, y);
        mc.screen.mouseClicked(x, y, 0);
        if (mc.screen != null) mc.screen.mouseReleased(x, y, 0);
    }

    /** Clicks the centre of the visible widget whose label is the text, or starts with it. */
    public void press(String label) {
        AbstractWidget found = null;
        for (var child : mc.screen.children()) {
            if (child instanceof AbstractWidget widget && widget.visible) {
                String text = widget.getMessage().getString();
                if (text.equals(label) || (found == null && text.startsWith(label))) found = widget;
            }
        }
        if (found == null) {
            Out.print("host", "no widget labelled \"" + label + "\"");
            return;
        }
        click(found.getX() + found.getWidth() / 2.0, found.getY() + found.getHeight() / 2.0);
    }
}
